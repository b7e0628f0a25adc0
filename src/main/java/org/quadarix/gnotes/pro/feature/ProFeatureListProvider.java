/*
 * Builds a fixed three-entry list: a null-data entry, which ProListItem treats as a section,
 * followed by reminder and attachment feature entries with their string resources.
 */
package org.quadarix.gnotes.pro.feature;

import java.util.Arrays;
import java.util.List;

import migu.dayup.gnotes.R;

public class ProFeatureListProvider {
  public static List<ProListItem> getItems() {
    return Arrays.asList(new ProListItem(null),
        new ProListItem(new ProFeatureInfo(R.string.pro_reminder, R.string.pro_reminder_summary,
            R.string.ic_svg_reminder)),
        new ProListItem(new ProFeatureInfo(R.string.pro_attachment, R.string.pro_attachment_summary,
            R.string.ic_svg_attachment)));
  }
}
