/*
 * Models a three-step loading sequence as constant states that each return their successor. The
 * first two states run the supplied strategy and advance; the last ignores the strategy and
 * returns itself. A caller keeps the returned state, as ApplicationLoadingContext does, so only
 * the first two calls run their strategy and later calls do nothing.
 */
package com.syrivel.atouch.infrastructure.android.launch;

/**
 * Represent the last step the application loading process has encountered
 */
@Deprecated
public interface ApplicationLoadingState {

    ApplicationLoadingState NOTHING_IS_LOADED_YET = new ApplicationLoadingState() {
        @Override
        public ApplicationLoadingState proceedToNextStep(final Strategy strategyToExecuteWhileSwitchingState) {
            // The strategy runs before the next state is returned, so if it throws, a caller that
            // reassigns its state on return stays on this state.
            strategyToExecuteWhileSwitchingState.execute();
            return SPLASHSCREENS_ARE_LOADED_OR_INITIALIZATION_TASKS_ARE_DONE;
        }
    };
    ApplicationLoadingState SPLASHSCREENS_ARE_LOADED_OR_INITIALIZATION_TASKS_ARE_DONE = new ApplicationLoadingState() {
        @Override
        public ApplicationLoadingState proceedToNextStep(final Strategy strategyToExecuteWhileSwitchingState) {
            strategyToExecuteWhileSwitchingState.execute();
            return SPLASHSCREENS_ARE_LOADED_AND_INITIALIZATION_TASKS_ARE_DONE;
        }
    };

    ApplicationLoadingState SPLASHSCREENS_ARE_LOADED_AND_INITIALIZATION_TASKS_ARE_DONE = new ApplicationLoadingState() {
        @Override
        public ApplicationLoadingState proceedToNextStep(final Strategy strategyToExecuteWhileSwitchingState) {
            // Terminal state: the strategy is not executed, so repeated calls never rerun
            // initialization.
            return this;
        }
    };

    ApplicationLoadingState proceedToNextStep(final Strategy strategyToExecuteWhileSwitchingState);

    interface Strategy {
        void execute();
    }
}
