/*
 * Pairs a request event with its outcome. A null request is rejected, so handlers can always read
 * event.source.
 */
package com.baidu.dutube.event;

public class RequestEvent
{
  public final BaseEvent event;
  public final boolean succeeded;

  public RequestEvent(BaseEvent requestEvent, boolean succeeded)
  {
    if (requestEvent == null)
      throw new IllegalArgumentException("requestEvent cannot be null");
    this.event = requestEvent;
    this.succeeded = succeeded;
  }
}
