/*
 * Holds one process-wide ChooseUserStrategy in a lazily created singleton. Callers install it with
 * setStrategy and later run it through doAfterChoose, which does nothing while no strategy is set.
 * The strategy stays in place until it is replaced.
 */
package com.zalrevio.mobileplatform.contact.util;

import com.zalrevio.mobileplatform.activity.SoftBaseActivity;
import com.zalrevio.mobileplatform.im.entity.ConversationCreate;

public class ChooseStrategyProxy {
    private static ChooseStrategyProxy instance;
    private ChooseUserStrategy chooseUserStrategy;

    private static ChooseStrategyProxy getInstance(){
        // Creation is locked on the class, so concurrent first calls get the same instance.
        synchronized (ChooseStrategyProxy.class){
            if (instance == null){
                instance = new ChooseStrategyProxy();
            }
            return instance;
        }
    }

    public static void setStrategy(ChooseUserStrategy chooseUserStrategy){
        getInstance().chooseUserStrategy = chooseUserStrategy;
    }

    public static void doAfterChoose(SoftBaseActivity activity, ConversationCreate conversationCreate){
        if (getInstance().chooseUserStrategy != null){
            getInstance().chooseUserStrategy.doAfterChoose(activity,  conversationCreate);
        }
    }
}
