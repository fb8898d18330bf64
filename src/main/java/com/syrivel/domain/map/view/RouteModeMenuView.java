package com.syrivel.domain.map.view;

import com.syrivel.domain.map.presenter.RouteModeMenuPresenter;

/**
 * The menu of the route mode: the current and next booth of the route and the buttons between them.
 */
public interface RouteModeMenuView {

    void setPresenter(RouteModeMenuPresenter presenter);

    void disableNextButton();

    void disablePreviewButton();

    void enableNextButton();

    void enablePreviewButton();

    void setCurrentBooth(String currentBoothName, String currentBoothNumber);

    void setNextBooth(String nextBoothName, String nextBoothNumber);

    String getManyExhibitorCaptionText();

    void setCurrentBoothNumber(String boothNumberCaption);
}
