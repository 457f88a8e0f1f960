/*
 * Adds no fields or behaviour to UserProfile3 and only fixes its own serialization version id.
 */
package com.cydavo.app.entry;

public class EntityConfig extends UserProfile3 {
	
	private static final long serialVersionUID = -7890646428162333096L;
	
}
