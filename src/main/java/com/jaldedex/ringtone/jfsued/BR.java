package com.jaldedex.ringtone.jfsued;

/** Ids of the data-binding variables, as DataBinderMapperImpl names them. */
public class BR {
  public static final int data = 1;
}
