/*
 * Immutable log request: seven fields set once in the constructor and read back through the
 * AbstractLogRequest getters. equals accepts any AbstractLogRequest and compares each value
 * through the other object's getters, treating two nulls as equal. hashCode mixes the same seven
 * values, so objects that are equal by these fields hash alike.
 */
package moe.shizuku.redirectstorage;

import java.util.List;

public final class LogRequest
  extends AbstractLogRequest
{
  public final long requestTimeMs;
  public final long requestUptimeMs;
  public final ClientId clientInfo;
  public final Integer logSource;
  public final String logSourceName;
  public final List<LogEvent> logEvents;
  public final QosTier qosTier;
  
  public LogRequest(long paramLong1, long paramLong2, ClientId paramClientId, Integer paramInteger, String paramString, List paramList, QosTier paramQosTier)
  {
    this.requestTimeMs = paramLong1;
    this.requestUptimeMs = paramLong2;
    this.clientInfo = paramClientId;
    this.logSource = paramInteger;
    this.logSourceName = paramString;
    this.logEvents = paramList;
    this.qosTier = paramQosTier;
  }

  public LogRequest()
  {
    // Always throws NullPointerException, so only the seven-argument constructor produces an
    // instance.
    throw null;
  }
  
  @Override
  public final boolean equals(Object paramObject)
  {
    boolean result = true;
    // A quick identity check before the field-by-field comparison.
    if (paramObject == this) {
      return true;
    }
    if (paramObject instanceof AbstractLogRequest)
    {
      AbstractLogRequest other = (AbstractLogRequest)paramObject;
      long l = other.getRequestTimeMs();
      // Longs are compared by value; the object fields below are compared null-safely, one after
      // another.
      if (this.requestTimeMs == l && this.requestUptimeMs == other.getRequestUptimeMs())
      {
        ClientId localClientId = this.clientInfo;
        if (localClientId == null ? other.getClientInfo() == null : localClientId.equals(other.getClientInfo()))
        {
          Integer localInteger = this.logSource;
          if (localInteger == null ? other.getLogSource() == null : localInteger.equals(other.getLogSource()))
          {
            String str = this.logSourceName;
            if (str == null ? other.getLogSourceName() == null : str.equals(other.getLogSourceName()))
            {
              List<LogEvent> list = this.logEvents;
              if (list == null ? other.getLogEvents() == null : list.equals(other.getLogEvents()))
              {
                QosTier localQosTier = this.qosTier;
                if (localQosTier == null ? other.getQosTier() == null : localQosTier.equals(other.getQosTier())) {
                  return result;
                }
              }
            }
          }
        }
      }
      return false;
    }
    return false;
  }
  
  @Override
  public final Integer getLogSource()
  {
    return this.logSource;
  }
  
  @Override
  public final String getLogSourceName()
  {
    return this.logSourceName;
  }
  
  @Override
  public final QosTier getQosTier()
  {
    return this.qosTier;
  }
  
  @Override
  public final long getRequestTimeMs()
  {
    return this.requestTimeMs;
  }
  
  @Override
  public final long getRequestUptimeMs()
  {
    return this.requestUptimeMs;
  }
  
  @Override
  public final ClientId getClientInfo()
  {
    return this.clientInfo;
  }
  
  @Override
  public final int hashCode()
  {
    long l = this.requestTimeMs;
    long l1 = this.requestUptimeMs;
    ClientId localClientId = this.clientInfo;
    // Each step XORs in a value and multiplies by 1000003. 0xF4243 equals 1000003, the starting
    // value 1 times that multiplier. Each long is folded as (int)(v ^ v >>> 32), and a null field
    // adds 0.
    int i = ((((int)(l ^ l >>> 32) ^ 0xF4243) * 1000003 ^ (int)(l1 >>> 32 ^ l1)) * 1000003
        ^ (localClientId == null ? 0 : localClientId.hashCode())) * 1000003;
    Integer localInteger = this.logSource;
    int j = (i ^ (localInteger == null ? 0 : localInteger.hashCode())) * 1000003;
    String str = this.logSourceName;
    int m = (j ^ (str == null ? 0 : str.hashCode())) * 1000003;
    List<LogEvent> list = this.logEvents;
    int n = (m ^ (list == null ? 0 : list.hashCode())) * 1000003;
    QosTier localQosTier = this.qosTier;
    // The last value is XORed in without a final multiply.
    return n ^ (localQosTier != null ? localQosTier.hashCode() : 0);
  }
  
  @Override
  public final List<LogEvent> getLogEvents()
  {
    return this.logEvents;
  }
  
  @Override
  public final String toString()
  {
    return "LogRequest{requestTimeMs=" + this.requestTimeMs + ", requestUptimeMs=" + this.requestUptimeMs + ", clientInfo=" + this.clientInfo + ", logSource=" + this.logSource + ", logSourceName=" + this.logSourceName + ", logEvents=" + this.logEvents + ", qosTier=" + this.qosTier + "}";
  }
}
