/*
 * Marker interface with no methods. Implementing it makes a type Serializable.
 */
package com.cydavo.app.entry;

import java.io.Serializable;

public interface IEntity extends Serializable {

}
