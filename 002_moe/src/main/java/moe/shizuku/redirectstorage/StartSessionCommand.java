/*
 * JsonSerializable command whose action name is always startSession.
 */
package moe.shizuku.redirectstorage;

public final class StartSessionCommand extends JsonSerializable
{
  @Override
  public final String getAction()
  {
    return "startSession";
  }

}
