/*
 * Maps each environmental declaration scope to a fixed integer code and back, and shows each scope
 * with a text looked up from the shared resources.
 */
package com.vallarex.model.core;

import com.vallarex.CoconResources;

public enum E_EnvDeclScope implements IEnumWithIntCode {

	INDIVIDUAL(1),
	COLLECTIVE(2),
	GENERIC(3),
	CONVENTIONAL(4);

	
	private int code;
	
	private E_EnvDeclScope(int value) {
		
		
		this.code = value;
	}
	
	@Override
	public String toString() {
		
		// The lookup key joins "E_EnvDeclarationScope." with the constant name, so GENERIC reads
		// "E_EnvDeclarationScope.GENERIC".
		return CoconResources.getString("E_EnvDeclarationScope." + name());
	}
	
	@Override
	public int getIntValue() {
		return code;
	}

	/**
	 * Linear scan over the four constants; a code with no match, such as 5, yields null.
	 */
	public static E_EnvDeclScope getEnumFromCode(int code) {
		
		for (E_EnvDeclScope e : values())
			if (e.code == code)
				return e;

		return null;
	}
}
