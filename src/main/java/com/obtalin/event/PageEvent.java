/*
 * Paging events: OffsetRes holds an offset, a hasMore flag and items; PageRes has no fields.
 */
package com.obtalin.event;

import java.util.ArrayList;

public interface PageEvent {
    class OffsetRes {
        public int offset;
        public boolean hasMore;
        public ArrayList items;
    }

    class PageRes {

    }
}
