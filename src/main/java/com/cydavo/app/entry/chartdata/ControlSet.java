/*
 * Holds one uid and its TradeInfo list, filled by MatchDetail.setControl.
 */
package com.cydavo.app.entry.chartdata;

import com.cydavo.app.entry.IEntity;

public class ControlSet implements IEntity {

    private static final long serialVersionUID = -4187516516600328378L;

    public long uid;
    
    public TradeInfo[] controls;
}
