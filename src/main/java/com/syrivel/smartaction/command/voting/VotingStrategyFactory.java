/*
 * Hands out one voting strategy per entity type: exhibitor, product or deal. Each call builds a
 * new instance bound to the given context, so calls share no state.
 */
package com.syrivel.smartaction.command.voting;

import android.content.Context;

/**
 * Makes the voting strategy of each entity type.
 */
public class VotingStrategyFactory {

    public VotingStrategy newExhibitorVoting(Context context) {
        return new ExhibitorVotingStrategy(context);
    }

    public VotingStrategy newProductVoting(Context context) {
        return new ProductVotingStrategy(context);
    }

    public VotingStrategy newDealVoting(Context context) {
        return new DealVotingStrategy(context);
    }
}
