/*
 * Runs the download straight away when one is requested; otherwise runs it only if the subclass's
 * canRun check allows it.
 */
package com.syrivel.android.updater.command.download;

public abstract class DownloadCommand {

    public void execute(boolean requestDownload){
        if(requestDownload){
            run();
        } else if(canRun()){
            run();
        }
    }

    public abstract boolean canRun();

    public abstract void run();

}
