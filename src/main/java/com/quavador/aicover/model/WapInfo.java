/*
 * Holds one web entry: a name from BaseInfo plus alias, package name, icon name, URL and a search
 * key. getProcessedName returns that key, and equality and hashing depend on name and URL alone.
 */
package com.quavador.aicover.model;

public class WapInfo extends BaseInfo {
    /**
     * 关键字
     */
    private String key;

    private String alias;
    /**
     * 应用包名
     */
    private String packageName;

    private String iconName;

    private String urlStr;

    /**
     * @return the pkgName
     */
    public String getPackageName() {
        return packageName;
    }

    /**
     * @param packageName the packageName to set
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * @return the alias
     */
    public String getAlias() {
        return alias;
    }

    /**
     * @param alias the alias to set
     */
    public void setAlias(String alias) {
        this.alias = alias;
    }

    /**
     * @return the iconName
     */
    public String getIconName() {
        return iconName;
    }

    /**
     * @param iconName the iconName to set
     */
    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    /**
     * Returns key, which AppDatabase.getWaps sets to the alias.
     */
    @Override
    public String getProcessedName() {
        return key;
    }

    public void setUrlStr(String urlStr) {
        this.urlStr = urlStr;
    }

    public String getUrlStr() {
        return urlStr;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || !(o instanceof WapInfo)) {
            return false;
        }
        WapInfo other = (WapInfo)o;
        if (getName() != null && getName().equals(other.getName())) {
            return getUrlStr() != null && getUrlStr().equals(other.getUrlStr());
        }
        return false;
    }

    @Override
    public int hashCode() {
        int code = 0;
        if (getName() != null && getName().length() > 0) {
            code += getName().hashCode();
        }
        if (getUrlStr() != null && getUrlStr().length() > 0) {
            code += getUrlStr().hashCode();
        }
        return code;
    }

    @Override
    public String toString() {
        return "WapInfo [pkgName=" + packageName + ",iconName=" + iconName + ", urlStr=" + urlStr
                    + "], " + super.toString();

    }
}
