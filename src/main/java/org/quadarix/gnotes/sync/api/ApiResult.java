/*
 * String-keyed map of arbitrary values that holds an API response.
 */
package org.quadarix.gnotes.sync.api;

import java.util.HashMap;

public class ApiResult extends HashMap<String, Object> {
}
