/*
 * Contract for objects that can report, through isNull, that they are a null placeholder.
 */
package com.torrovel.util.pop;

public interface Nullable {

  public boolean isNull();
}
