/*
 * Turns one counting XML node into a running notification counter. It walks the node's children,
 * registers a CounterEntity in CounterList under the node's id attribute, and picks the first
 * registered factory that says it can handle that id. It then creates a counter from that factory
 * and calls count with the context. When no child matches, or only a sum child is present, the
 * NULL factory's counter is used.
 */
package com.syrivel.android.uicomponents.menu.parsing;

import android.content.Context;

import com.syrivel.android.common.xml.XMLParser;
import com.syrivel.atouch.domain.notification.NotificationCounter;
import com.syrivel.atouch.domain.notification.NotificationCounterFactory;
import com.syrivel.atouch.domain.reactive.lambda.SelectFunction;
import com.syrivel.atouch.infrastructure.runtime.ImplementationCollection;

import java.util.ArrayList;
import java.util.Arrays;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CounterStrategyResolver {
    public static void resolveCountingNotification(final ImplementationCollection<NotificationCounterFactory> notificationCounterCollection, Node countingItem, Context context) {
        String id = XMLParser.getNodeAttributeValue(countingItem, "id");
        NotificationCounterFactory counterFactory = NotificationCounterFactory.NULL;
        NotificationCounter counter = createNewNotificationCounter(notificationCounterCollection, countingItem, counterFactory, id);

        counter.count(context);
    }

    private static NotificationCounter createNewNotificationCounter(final ImplementationCollection<NotificationCounterFactory> notificationCounterCollection, Node countingItem, NotificationCounterFactory counterFactory, String id) {
        String value;
        NodeList childs = countingItem.getChildNodes();
        // Children are processed in order, so a later url or sql child replaces both the entity
        // and the factory chosen by an earlier one.
        for (int i = 0; i < childs.getLength(); i++) {
            Node child = childs.item(i);
            String nodeName = child.getNodeName();
            value = XMLParser.getNodeTextContent(child);
            switch (nodeName) {
                case "url":
                case "sql":
                    counterFactory = getLoadResolverHandling(notificationCounterCollection, nodeName, value, id);
                    break;
                // Registers the SUM entity with empty data and replaces the shared sum list. The
                // split trims spaces around commas, so "a , b,c" becomes ["a","b","c"]. A second
                // sum node anywhere replaces the list from the first.
                case "sum":
                    CounterList.put(id, new CounterEntity(nodeName, ""));
                    CounterList.sumElements = new ArrayList<String>(Arrays.asList(value.split("\\s*,\\s*")));
                    break;
            }
        }
        return counterFactory.newCounter();
    }

    /**
     * Reads the counterId attribute that links a menu item to a counter registered by
     * resolveCountingNotification.
     */
    public static String resolveCountingMenuItem(Node item) {
        String counterID;
        counterID = XMLParser.getNodeAttributeValue(item, "counterId");
        return counterID;
    }

    private static NotificationCounterFactory getLoadResolverHandling(final ImplementationCollection<NotificationCounterFactory> notificationCounterCollection, String counterType, String value, String id) {
        // The entity is stored before the factory is chosen, so the factories' canHandle checks
        // run after the id is already in CounterList.
        CounterList.put(id, new CounterEntity(counterType, value));
        return loadResolverHandling(notificationCounterCollection, id);
    }

    private static NotificationCounterFactory loadResolverHandling(final ImplementationCollection<NotificationCounterFactory> notificationCounterCollection, String counterID) {
        // Falls back to NotificationCounterFactory.NULL when no factory accepts the id, so the
        // caller always gets a factory it can call newCounter on.
        return notificationCounterCollection.select(allFactoriesHandling(counterID)).first(NotificationCounterFactory.NULL);
    }

    private static SelectFunction<NotificationCounterFactory> allFactoriesHandling(final String counterID) {
        return value -> value.canHandle(counterID);
    }
}
