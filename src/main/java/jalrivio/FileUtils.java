/*
 * Builds file paths: documents under the activity's internal files directory, resources unchanged.
 */
package jalrivio;

public class FileUtils {
	public static  String  GetDocPath(String fname)
	{
		return MainStatic.activity.getFilesDir().getPath()+"/"+fname;
	}
	public static  String  GetResPath(String fname)
	{
		return fname;
	}
}
