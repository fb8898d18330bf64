package com.syrivel.atouch.infrastructure.android.launch;

/**
 * Should be used in some way when displaying checkpoint screen and application loading process
 * Allows the loading process to not apply some initialization twice
 */
@Deprecated
public class ApplicationLoadingContext implements ApplicationLoadingState {

    private ApplicationLoadingState state;

    public ApplicationLoadingContext() {
        state = ApplicationLoadingState.NOTHING_IS_LOADED_YET;
    }

    @Override
    public ApplicationLoadingState proceedToNextStep(final Strategy strategyToExecuteWhileSwitchingState) {
        state = state.proceedToNextStep(strategyToExecuteWhileSwitchingState);
        return state;
    }
}
