/*
 * Pro features that ProFeatureChecker.check can be asked about.
 */
package org.quadarix.gnotes.pro;

public enum ProFeatureType {
  REMINDER
}
