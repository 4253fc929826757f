package unnamed;

import com.dorbetra.lmclientlibrary.android.comm.CommClientHttp;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;

/**
 * Carries the state of one HTTP exchange: the client that sent it, the result handler, the
 * response and a completion flag. Its setters are protected, so only the same package or
 * subclasses fill them in, and readers see null until they do.
 */
public final class HttpExchange
{
  private CommClientHttp client;
  private ReturnResult handler;
  private HttpResponse response;
  private boolean completed = false;

  protected HttpExchange()
  {
  }

  public final CommClientHttp getClient()
  {
    return client;
  }

  protected final void setHandler(ReturnResult handler) {
    this.handler = handler;
  }

  protected final void setClient(LicenseHttpClient client) {
    this.client = client;
  }

  protected final void setResponse(HttpResponse response) {
    this.response = response;
  }

  protected final void markComplete(boolean complete) {
    this.completed = true;
  }

  public final HttpResponse getResponse() {
    return this.response;
  }

  /**
   * Returns null instead of throwing when there is no response yet or the response has no status
   * line.
   */
  public final Integer getStatusCode() {
    if (this.response == null) return null;
    StatusLine status = this.response.getStatusLine();

    if (status != null)
      return status.getStatusCode();
    return null;
  }

  public final ReturnResult getHandler()
  {
    return handler;
  }
}
