package com.obtalin.model;

import java.util.ArrayList;

/**
 * A batch of works to rate; canShareBeforeListen lets them be shared before rating.
 */
public class EvaluateList extends ArrayList<EvaluateInfo> {
    public boolean canShareBeforeListen;
}
