/*
 * Wraps one page of points changes; the list and the last-page flag are read from the nested page
 * only for error code 0 with a response present.
 */
package com.privovo.health.model;

import java.util.List;

public class JsonPointsChanges extends JsonData {
    private PointsChangesPage response = null;

    public List<PointsChange> getPointsChanges() {
        if (getErrorCode() == 0 && response != null) {
            return response.changes;
        } else {
            return null;
        }
    }

    public boolean isLastPage() {
        if (getErrorCode() == 0 && response != null) {
            return response.is_last_page;
        } else {
            // A failed or empty reply counts as the last page, so paging ends.
            return true;
        }
    }

    private class PointsChangesPage {
        public List<PointsChange> changes;
        public boolean is_last_page;
    }
}
