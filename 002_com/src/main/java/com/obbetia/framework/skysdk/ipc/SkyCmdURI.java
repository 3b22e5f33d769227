package com.obbetia.framework.skysdk.ipc;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;

/**
 * 
 * @ClassName: SkyCmdURI
 *              The SkyCmdURI object represents a command URI.
 *              With it, you can get the command information not care about the uri path changes
 *              command URI path example:
 *  
 *  1: elraro://com.skytvos.windowmanager/com.skytvos.windowmanager.WindowManagerService?cmd=show&override=true&needack=false 
 *  elraro is the command scheme, com.skytvos.windowmanager is the command target package, 
 *  com.skytvos.windowmanager.WindowManagerService is the command target Class Name, cmd=show is the show command. 
 *  override=true means command will stand the others command, needack=false means will not need the cmd result feedback from command target.
 *  
 *  2: elraro://com.skytvos.servicebroadcast/broadcast?cmd=show
 * 
 */
public class SkyCmdURI {
	/**
	 * Thrown by the constructor when isElraroSchema fails; because it is an inner class, creating
	 * one needs an enclosing SkyCmdURI instance.
	 */
	public class SkyCmdPathErrorException extends Exception
	{
		private static final long serialVersionUID = -2350503559855323756L;
		public SkyCmdPathErrorException(){
			super("Unsupported Sky Cmd Path");
		}
	}
	private URI uri;
	private HashMap<String,String> queryHash = new HashMap<String,String>();
	/**
	 * 
	 * <p>
	 * Title: constructor
	 * </p>
	 * <p>
	 * Description: parse a cmd path into the query hashmap.
	 * </p>
	 * 
	 * @param cmdpath
	 * @throws URISyntaxException
	 * @throws SkyCmdPathErrorException
	 */
	public SkyCmdURI(String cmdpath) throws URISyntaxException, SkyCmdPathErrorException {
		uri = new URI(cmdpath);
		
		if(!isElraroSchema())
			throw new SkyCmdPathErrorException();
		
		String querystring = uri.getQuery();
		if (querystring != null) {
			// Example: "cmd=show&needack" splits into "cmd=show" and "needack", giving {cmd=show,
			// needack=""}; a repeated key keeps its last value because each put replaces the
			// earlier entry.
			if (querystring.contains("&")) {
				// parse param

				String[] queryargs = querystring.split("&");

				for (String str : queryargs) {
					String[] keyValue = str.split("=");
					queryHash.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
				}
			} else {
				// A single-parameter query such as "cmd=show" gives {cmd=show}; a key with no "="
				// maps to an empty string.
				String[] keyValue = querystring.split("=");
				queryHash.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
			}
		}
	}
	
	/**
	 * 
	 * <p>Title: isBroadcastUri</p>
	 * <p>Description: Using to determinant the command URI if is broadcast Cmd URI</p>
	 * @return
	 */
	public boolean isBroadcastUri()
	{
		// Both parts must match exactly; for generalBroadcastCmdUri("show") the package is
		// com.skytvos.servicebroadcast and the class name is broadcast, so this returns true.
		return "com.skytvos.servicebroadcast".equals(this.getCmdPackage()) && 
				"broadcast".equals(this.getTargetClassName());
	}
	
	/**
	 * 
	 * <p>Title: generalBroadcastCmdUri</p>
	 * <p>Description: </p>
	 * @param cmd
	 * @return: return null if error occur.
	 */
	public static SkyCmdURI generalBroadcastCmdUri(String cmd){
		try {
			// The cmd text is appended without escaping, so a value containing a space fails URI
			// parsing and this returns null, while one containing "&" adds extra parameters.
			return new SkyCmdURI("elraro://com.skytvos.servicebroadcast/broadcast?cmd="+cmd);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (SkyCmdPathErrorException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 
	 * <p>Title: isElraroSchema</p>
	 * <p>Description: Detecting the URI is a elraro schema command </p>
	 * @return
	 */
	public boolean isElraroSchema(){
		return "elraro".equals(uri.getScheme()) && this.getCmdPackage()  != null && this.getTargetClassName() != null;
	}
	/**
	 * 
	 * <p>Title: getCmdPackage</p>
	 * <p>Description: Return the command Target Package Name /elraro://packagename/classname?cmd=show</p>
	 * @return
	 */
	public String getCmdPackage()
	{
		return uri.getAuthority();
	}
	/**
	 * 
	 * <p>Title: getTargetClassName</p>
	 * <p>Description: Return the command Target Class Name /elraro://packagename/classname?cmd=show</p>
	 * @return
	 */
	public String getTargetClassName()
	{
		// Removes only the leading slash, so path "/broadcast" becomes "broadcast".
		return uri.getPath().replaceFirst("/", "");
	}
	/**
	 * 
	 * <p>Title: getCmd</p>
	 * <p>Description: Return the command Code /elraro://packagename/classname?cmd=show</p>
	 * @return
	 */
	public String getCmd()
	{
		return queryHash.get("cmd");
	}
	
	/**
	 * 
	 * <p>Title: isCmdNeedAck</p>
	 * <p>Description: if this command need feedback some result from command target service. </p>
	 * @return
	 */
	public boolean isCmdNeedAck()
	{
		// parseBoolean is true only for "true" in any letter case, so "needack=yes", a bare
		// "needack" and an absent key all give false.
		if(queryHash.get("needack") != null)
			return Boolean.parseBoolean(queryHash.get("needack"));
		return false;
	}
	/**
	 * 
	 * <p>Title: isCmdIsOverride</p>
	 * <p>Description: if this command override the before command.</p>
	 * @return
	 */
	public boolean isCmdIsOverride()
	{
		if(queryHash.get("override") != null)
			return Boolean.parseBoolean(queryHash.get("override"));
		return false;
	}
	/**
	 * 
	 * <p>Title: getCmdUrl</p>
	 * <p>Description: get the command uri string. elraro://packagename/classname?cmd=show</p>
	 * @return
	 */
	public String getCmdUrl()
	{
		return uri.toString();
	}
	/**
	 * content test
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		
		try {
			SkyCmdURI cmdUri = new SkyCmdURI("elraro://com.obbetia.tovs.uiviewservice/com.obbetia.tovs.uiviewservice.UIViewServiceActivity?cmd=show&override=true&needack=true");
			System.out.println(""+cmdUri.isElraroSchema());
			System.out.println(cmdUri.getCmdPackage());
			System.out.println(cmdUri.getTargetClassName());
			System.out.println(cmdUri.getCmd());
			System.out.println(""+cmdUri.isCmdNeedAck());
			System.out.println(""+cmdUri.isCmdIsOverride());
			System.out.println(cmdUri.getCmdUrl());
			SkyCmdURI broadcasturi = SkyCmdURI.generalBroadcastCmdUri("show");
			System.out.println("is broadcast uri?"+broadcasturi.isBroadcastUri());
			System.out.println("is broadcast uri?"+cmdUri.isBroadcastUri());
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (SkyCmdPathErrorException e) {
			e.printStackTrace();
		}
		
	}

}
