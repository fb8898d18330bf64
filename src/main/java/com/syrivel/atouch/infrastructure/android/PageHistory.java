/*
 * Navigation history entry pairing a page id with the id of the entity it shows.
 */
package com.syrivel.atouch.infrastructure.android;

public class PageHistory {

    public String pageId;
    public String entityId;

    public PageHistory(String pageId, String entityId) {
        // Null ids become "", so equals can compare the fields without null checks.
        if (entityId == null) {
            entityId = "";
        }
        if (pageId == null) {
            pageId = "";
        }
        this.pageId = pageId;
        this.entityId = entityId;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PageHistory)) {
            return false;
        } else {
            PageHistory page = (PageHistory) o;
            // Both ids are compared ignoring case. ("News","5") equals ("news","5"), but
            // ("news","") does not equal ("news","5").
            return this.pageId.equalsIgnoreCase(page.pageId) && this.entityId.equalsIgnoreCase(page.entityId);
        }
    }
}
