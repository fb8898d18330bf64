/*
 * Lets a screen supply its own strategies for three item behaviours: go to page on click, open
 * link on click, and render as clickable. Each method returns the strategy type nested in that
 * behaviour's class, and the builder overload of IViewBehavior.apply reads them.
 */
package com.syrivel.domain.appdriver;

import com.syrivel.infrastructure.android.appdriver.itemstrategy.OnClickGoToPageBehaviour;
import com.syrivel.infrastructure.android.appdriver.itemstrategy.OnClickOpenLinkBehaviour;
import com.syrivel.infrastructure.android.appdriver.itemstrategy.RenderAsClickableBehaviour;

/**
 * Supplies the strategies a screen wants in place of the behaviours' default ones.
 */
public interface BehaviourStrategyBuilder {

    OnClickGoToPageBehaviour.OnClickGoToPageStrategy buildOnClickGoToPageStrategy();

    OnClickOpenLinkBehaviour.OnClickOpenLinkStrategy buildOnClickOpenLinkStrategy();

    RenderAsClickableBehaviour.RenderAsClickableBehaviourStrategy buildRenderAsClickableBehaviourStrategy();
}
