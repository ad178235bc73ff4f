/*
 * Pairs a package name with an aliases string, both fixed by the constructor since there are no
 * setters; the empty constructor leaves both null.
 */
package com.quavador.aicover.model;

public class PackageAliases {
private String pkgName;
	
	private String aliases;

	
	public PackageAliases() {
		super();
	}
	
	public PackageAliases(String pkgName, String aliases) {
		super();
		
		this.pkgName = pkgName;
		this.aliases = aliases;
	}

	public String getPkgName() {
		return pkgName;
	}

	public String getAliases() {
		return aliases;
	}

	@Override
	public String toString() {
		return String.format("[pkgName=%s;aliases=%s]", pkgName, aliases);
	}
	
	
}
