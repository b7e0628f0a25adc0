/*
 * List entry whose data decides its kind: null marks a section and a ProFeatureInfo marks a
 * feature, so the two tests never both hold.
 */
package org.quadarix.gnotes.pro.feature;

public class ProListItem {
  final Object data;

  ProListItem(Object data) {
    this.data = data;
  }

  public Object getData() {
    return data;
  }

  public static boolean isFeature(ProListItem item) {
    return item.data instanceof ProFeatureInfo;
  }

  public static boolean isSection(ProListItem item) {
    return item.data == null;
  }
}
