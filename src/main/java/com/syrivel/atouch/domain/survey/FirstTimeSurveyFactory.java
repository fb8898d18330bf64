package com.syrivel.atouch.domain.survey;

/**
 * Plug-in factory of the first-time survey.
 */
public interface FirstTimeSurveyFactory {

    /**
     * Used when no survey plug-in is registered.
     */
    FirstTimeSurveyFactory NULL = new FirstTimeSurveyFactory() {
    };
}
