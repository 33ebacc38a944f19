/*
 * Empty serializable base class that other entities can extend.
 */
package tienich360.com.lib;

import java.io.Serializable;

public class BaseEntity implements Serializable {

	public BaseEntity() {
		super();
	}

}
