/*
 * Immutable set of three resource ids for a feature's title, summary and icon. Instances can only
 * be built within this package.
 */
package org.quadarix.gnotes.pro.feature;

public class ProFeatureInfo {
  final int title, summary, icon;

  ProFeatureInfo(int title, int summary, int icon) {
    this.title = title;
    this.summary = summary;
    this.icon = icon;
  }

  public int getTitle() {
    return title;
  }

  public int getSummary() {
    return summary;
  }

  public int getIcon() {
    return icon;
  }
}
