package com.syrivel.infrastructure.android.service.container;

import android.content.Context;

import com.syrivel.android.R;

/**
 * The container this build is made for (string resources of values/container.xml): its id and type
 * ("develop" shows the branch chooser), the default branch, and the edition opened directly at start.
 */
public class ContainerConfig {

    public final String containerId;
    public final String type;
    public final String githubBranch;
    public final String directActivTouchLaunchEdition;

    private ContainerConfig(String containerId, String type, String githubBranch, String directActivTouchLaunchEdition) {
        this.containerId = containerId;
        this.type = type;
        this.githubBranch = githubBranch;
        this.directActivTouchLaunchEdition = directActivTouchLaunchEdition;
    }

    public static ContainerConfig containerConfig(Context context) {
        return new ContainerConfig(context.getString(R.string.container_id),
                context.getString(R.string.container_type),
                context.getString(R.string.container_github_branch),
                context.getString(R.string.container_direct_launch_edition));
    }
}
