package ie.midedor.Tools;

/**
 * Fetches a page on a BG_THREAD and waits for it.
 */
public class HtmlRequester
{
	private String url;
	private String data = "";

	public HtmlRequester(String url)
	{
		this.url = url;
	}

	void setData(String data)
	{
		this.data = data;
	}

	/**
	 * The page's lines joined, or "" when the request failed.
	 */
	public String getHTML()
	{
		BG_THREAD t = new BG_THREAD(url, this);
		t.start();
		try
		{
			t.join();
		} catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
		return data;
	}
}
