package unnamed;

/**
 * Starts HTTP requests by building a task for the method and calling executeWith with the
 * callback, returning the HttpExchange that call gives back. GET may be plain or carry a body,
 * while POST and PUT always take one from an HttpEntitySource. Each task receives this factory,
 * the URL and the XmlValueParser.
 */
public final class RequestFactory extends HttpResponseParser
{
  public final HttpExchange getWithBody(String url, HttpEntitySource body, XmlValueParser parser, RequestCallback callback)
  {
    GetRequestTask task = new GetRequestTask(this, url, body, parser);
    return task.executeWith(callback);
  }

  public final HttpExchange get(String url, XmlValueParser parser, RequestCallback callback)
  {
    return new SimpleRequestTask(this, url, parser).executeWith(callback);
  }

  public final HttpExchange postWithBody(String url, HttpEntitySource body, XmlValueParser parser, RequestCallback callback)
  {
    PostRequestTask task = new PostRequestTask(this, url, body, parser);
    return task.executeWith(callback);
  }

  public final HttpExchange putWithBody(String url, HttpEntitySource body, XmlValueParser parse, RequestCallback callback)
  {
    PutRequestTask task = new PutRequestTask(this, url, body, parse);
    return task.executeWith(callback);
  }
}
