/*
 * Describes an installed app for search: its package, launch activity, version, signature string,
 * icon resource and ResolveInfo, on top of BaseInfo's name and match fields. getProcessedName
 * answers with the keywords rather than the name BaseInfo processed, and equality rests on display
 * name and package.
 */
package com.quavador.aicover.model;

import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;

import com.quavador.util.DeviceUtil;

public class AppInfo extends BaseInfo {

	private String pkgName;
	private String signatures;
	private String keywords;
	private String versionName;
	private int versionCode;
	private String activityName;
	private ResolveInfo resolveInfo;
	private int iconResource;
	private String className = AppInfo.class.getName();

	public ResolveInfo getResolveInfo() {
		return resolveInfo;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public void setSignaturesFrom(PackageInfo info) {
		signatures = DeviceUtil.getSignatures(info);
	}

	public void setResolveInfo(ResolveInfo resolveInfo) {
		this.resolveInfo = resolveInfo;
	}

	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}

	public String getPkgName() {
		return pkgName;
	}

	public void setIconResource(int iconResource) {
		this.iconResource = iconResource;
	}

	/**
	 * Writes and reads of keywords lock on this instance, so a reader on another thread sees the
	 * latest value; the other fields have no such lock.
	 */
	public void setKeywords(String keywords) {
		synchronized (this) {
			this.keywords = keywords;
		}
	}

	public String getSignatures() {
		return signatures;
	}

	public void setSignatures(String signatures) {
		this.signatures = signatures;
	}

	/**
	 * getNormalizedName still returns the processed name computed in setName, so
	 * BaseInfoComparator is not affected by keywords.
	 */
	@Override
	public String getProcessedName() {
		synchronized (this) {
			return keywords;
		}
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
	
	public String getVersionName() {
		return versionName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public String getActivityName() {
		return activityName;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public int getIconResource() {
		return iconResource;
	}

	/**
	 * Names and package names must both be equal and non-null; signatures and versions are
	 * ignored, so two versions of one package with the same name are equal.
	 */
	public boolean equals(Object o) {
		if (this != o) {
			if (o != null && o instanceof AppInfo) {
				AppInfo other = (AppInfo) o;
				if (getName() == null || !getName().equals(other.getName())
						|| getPkgName() == null
						|| !getPkgName().equals(other.getPkgName()))
					return false;
			} else {
				return false;
			}
		}
		return true;
	}

	/**
	 * Sums the hashes of the non-empty name and package name, which keeps equal objects at equal
	 * hashes.
	 */
	public int hashCode() {
		int hashCode = 0;
		if (getName() != null && getName().length() > 0) {
			hashCode += getName().hashCode();
		}
		if (getPkgName() != null && getPkgName().length() > 0) {
			hashCode += getPkgName().hashCode();
		}
		return hashCode;
	}

	@Override
	public String toString() {
		return "AppInfo [pkgName=" + pkgName + ", signatures=" + signatures
				+ ", keywords=" + keywords + ", versionName=" + versionName
				+ ", versionCode=" + versionCode + ", activityName="
				+ activityName + ", iconResource=" + iconResource + "], "
				+ super.toString();
	}

}
