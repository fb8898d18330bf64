/*
 * A chain of responsibility for broadcast Intents. Each consumer tests the action and handles the
 * intent if it matches, otherwise it forwards the intent to the next link set by setNext. consume
 * returns true as soon as one link has handled it, and false when the chain ends without a match.
 */
package com.syrivel.infrastructure.android.broadcastreceiver.intentconsumer;

import android.content.Context;
import android.content.Intent;

public abstract  class   AbstractIntentConsumer {

    /**
     * Returns this, not the new link, so nested calls such as a.setNext(b.setNext(c)) build the
     * chain a, b, c. Each call replaces any existing next link.
     */
    public AbstractIntentConsumer setNext(AbstractIntentConsumer consumer) {
        nextIntentConsumer = consumer;
        return this;
    }

    public boolean consume(Context context, Intent intent) {
        // The action is read once here and passed unchanged down the chain.
        return consume(context,intent.getAction(), intent);
    }

    private boolean consume(Context context,String action, Intent broadcastedIntent) {
        if(canConsumeAction(action,broadcastedIntent)) {
            doConsume(context,broadcastedIntent);
            return true;
        } else {
            if(nextIntentConsumer != null) {
                return nextIntentConsumer.consume(context,action,broadcastedIntent);
            }
        }
        return false;
    }

    protected abstract boolean canConsumeAction(String action,Intent brodcastedIntent);
    protected abstract void doConsume(Context context,Intent intent);

    private AbstractIntentConsumer  nextIntentConsumer;

}
