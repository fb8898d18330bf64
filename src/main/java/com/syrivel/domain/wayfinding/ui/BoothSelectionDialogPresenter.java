/*
 * Holds the start and destination chosen in the booth selection dialog and decides when a route
 * can be sent. startTextFieldBoothIsSelected tracks which of the view's two boxes is active, and
 * list clicks fill that box. Each selection stores a foreign id, a name, a photo and a profile
 * URL, and writes the name into the box. Once both box texts match the stored names, updateData
 * checks the pair and passes it to the listener as two BoothSelection objects, after which the
 * dialog closes.
 */
package com.syrivel.domain.wayfinding.ui;

import com.syrivel.domain.Constants;
import com.syrivel.domain.wayfinding.IExhibitorListProvider;
import com.syrivel.infrastructure.android.activity.map.WayFindingActivity;
import com.syrivel.infrastructure.android.view.map.utils.BoothSelection;

import org.apache.commons.lang.StringUtils;

/**
 * Presenter for the booth selection dialog
 */

public class BoothSelectionDialogPresenter {

    private WayFindingUI view;
    private IExhibitorListProvider exhibitorListProvider;
    private WayFindingActivity.WayFindingViewListener listener;
    /**
     * True while the start box receives list clicks; the dialog opens with the start box active.
     */
    private boolean startTextFieldBoothIsSelected = true;

    private String startBoothForeignId = Constants.EMPTY_STRING;
    private String destinationBoothForeignId = Constants.EMPTY_STRING;

    private String startExhibitorName = Constants.EMPTY_STRING;
    private String destinationExhibitorName = Constants.EMPTY_STRING;

    /**
     * The shared photo and profile fields stay null until a selection or a reset sets them.
     */
    private String sharedStartLocationPhoto;
    private String sharedStartLocationProfileURL;

    private String sharedDestinationLocationPhoto;
    private String sharedDestinationLocationProfileURL;


    public BoothSelectionDialogPresenter(WayFindingUI view, IExhibitorListProvider exhibitorListProvider, WayFindingActivity.WayFindingViewListener listener) {
        this.view = view;
        this.exhibitorListProvider = exhibitorListProvider;
        this.listener = listener;

    }

    public void onStartBoothBoxClick() {
        view.selectStartBoothBox();
        String text = view.getStartBoothBoxText();

        // Filters the exhibitor list by whatever is already typed in the box just focused.
        exhibitorListProvider.filter(text);

        startTextFieldBoothIsSelected = true;
    }

    public void onEndBoothBoxClick() {
        view.selectEndBoothBox();
        String text = view.getEndBoothBoxText();

        exhibitorListProvider.filter(text);

        startTextFieldBoothIsSelected = false;
    }

    public void onBoothListItemClick(String exhibitorName, String boothForeignId,String sharedLocationPhoto, String sharedLocationProfileURL) {
        if (startTextFieldBoothIsSelected) {
            setStartData(exhibitorName, boothForeignId, sharedLocationPhoto, sharedLocationProfileURL);
        } else {
            setDestinationData(exhibitorName, boothForeignId, sharedLocationPhoto, sharedLocationProfileURL);
        }

        // The dialog closes only when both boxes hold their selected names and the pair is
        // accepted; otherwise, after a start is chosen, focus moves on to the destination box.
        // Choosing a destination while the start is incomplete leaves focus where it is.
        if (textAndSelectAreTheSame() && updateData()) {
            view.close();
        } else {
            if (startTextFieldBoothIsSelected) {
                view.selectEndBoothBox();
                startTextFieldBoothIsSelected = false;
            }
        }
    }


    public boolean applyDataChange() {
        // Both names must be set before anything else is checked; with empty names, updateData
        // would see two equal empty ids and show the identical-booth error.
        boolean areTextNotEmpty = StringUtils.isNotEmpty(startExhibitorName)
                && StringUtils.isNotEmpty(destinationExhibitorName);
        boolean areTextAndSelectionIdentical = textAndSelectAreTheSame();
        if(areTextNotEmpty && areTextAndSelectionIdentical) {
            return updateData();
        }
        return false;
    }

    public boolean textAndSelectAreTheSame() {
        String text1 = view.getStartBoothBoxText();
        String text2 = view.getEndBoothBoxText();
        // A box counts as set only if its text is non-empty and equals the stored name, so text
        // edited by hand after a selection fails the check.
        boolean startLocationIsCorrectlySet = com.syrivel.android.core.utils.StringUtils.isNotNullAndNotEmpty(text1)
                && text1.equals(startExhibitorName);

        boolean endLocationIsCorrectlySet = com.syrivel.android.core.utils.StringUtils.isNotNullAndNotEmpty(text2)
                && text2.equals(destinationExhibitorName);

        return startLocationIsCorrectlySet && endLocationIsCorrectlySet;
    }

    /**
     * Only the stored fields are cleared and the box text is left as is, so
     * textAndSelectAreTheSame fails until a new destination is chosen.
     */
    public void resetDestinationData() {
        this.destinationBoothForeignId = Constants.EMPTY_STRING;
        this.destinationExhibitorName = Constants.EMPTY_STRING;
        this.sharedDestinationLocationPhoto = Constants.EMPTY_STRING;
        this.sharedDestinationLocationProfileURL = Constants.EMPTY_STRING;
    }

    public void setDestinationData(String destinationExhibitorName, String destinationBoothForeignId,String sharedPhotoURL, String sharedProfileURL) {
        this.destinationBoothForeignId = destinationBoothForeignId;
        this.destinationExhibitorName = destinationExhibitorName;
        this.sharedDestinationLocationPhoto = sharedPhotoURL;
        this.sharedDestinationLocationProfileURL = sharedProfileURL;

        // Writing the box text keeps it equal to the stored name, which textAndSelectAreTheSame
        // relies on.
        view.setEndBoothBoxText(destinationExhibitorName, destinationBoothForeignId);
    }

    public void resetStartData() {
        this.startBoothForeignId = Constants.EMPTY_STRING;
        this.startExhibitorName = Constants.EMPTY_STRING;
        this.sharedStartLocationPhoto = Constants.EMPTY_STRING;
        this.sharedStartLocationProfileURL = Constants.EMPTY_STRING;
    }

    public void setStartData(String startExhibitorName, String startBoothForeignId,String sharedPhotoURL, String sharedProfileURL) {
        this.startBoothForeignId = startBoothForeignId;
        this.startExhibitorName = startExhibitorName;
        this.sharedStartLocationPhoto = sharedPhotoURL;
        this.sharedStartLocationProfileURL = sharedProfileURL;

        view.setStartBoothBoxText(startExhibitorName, startBoothForeignId);
    }

    private boolean updateData() {
        // Equal foreign ids, such as both being A12, are rejected with an error and no route is
        // sent; a null start id skips this check.
        if (startBoothForeignId != null && startBoothForeignId.equals(destinationBoothForeignId)) {
            view.displayIdenticalBoothErrorMessage();
            return false;
        } else {
            // If either end is the "my position" entry, the view is asked to save the user's last
            // location before the route is sent.
            if (startExhibitorName.equals(view.getMyPositionExpression())
                    || destinationExhibitorName.equals(view.getMyPositionExpression())
                    ) {
                view.saveLastUserLocation();
            }
            BoothSelection start = new BoothSelection(startBoothForeignId, startExhibitorName, sharedStartLocationPhoto, sharedStartLocationProfileURL);
            BoothSelection stop = new BoothSelection(destinationBoothForeignId, destinationExhibitorName, sharedDestinationLocationPhoto, sharedDestinationLocationProfileURL);
            listener.onWayFindingSelected(start, stop);

            return true;
        }
    }

    public void switchLocation() {
        view.switchLocation();
        // Interverti les donnees
        String tmpStartBoothForeignId = startBoothForeignId;
        String tmpStartExhibitorName = startExhibitorName;
        String tmpStartPhotoURL = sharedStartLocationPhoto;
        String tmpStartProfileURL = sharedStartLocationProfileURL;

        // The start values were copied into temporaries because setStartData overwrites them with
        // the destination's values before setDestinationData runs.
        setStartData(destinationExhibitorName, destinationBoothForeignId, sharedDestinationLocationPhoto, sharedDestinationLocationProfileURL);
        setDestinationData(tmpStartExhibitorName, tmpStartBoothForeignId, tmpStartPhotoURL, tmpStartProfileURL);

        // Swapping two complete, matching selections sends the reversed route at once and closes
        // the dialog.
        if (textAndSelectAreTheSame() && updateData()) {
            view.close();
        }
    }

}
