/*
 * Base for request events: the issuing object plus a success flag that gates reposting.
 */
package com.baidu.dutube.event;

public abstract class BaseEvent
{
  public boolean success = true;
  public final Object source;

  public BaseEvent(Object source, boolean success)
  {
    this.source = source;
    this.success = success;
  }
}
