/*
 * Holds a label with a low and a high float value; no parsing code is attached.
 */
package com.cydavo.app.entry.chartdata;

import com.cydavo.app.entry.IEntity;

public class PriceRange implements IEntity {

    private static final long serialVersionUID = 7109574695450686999L;

    public String label;
    
    public float low;
    
    public float high;
}
