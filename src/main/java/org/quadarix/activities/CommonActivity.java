/*
 * A shared activity base that adds nothing beyond BaseAcitivity's dialog window helper.
 */
package org.quadarix.activities;

public class CommonActivity extends BaseAcitivity {
}
