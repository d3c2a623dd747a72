package app.core;

import app.bungee.tools.ServerConfig;
import app.bungee.tools.ServerManager;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.config.Configuration;

/**
 * Sends plugin messages to backend servers. The outer channel is always "Inventory", which
 * onEnable registers.
 */
public class MessageSender {
	
	/**
	 * Methode schickt Nachricht an einen anderen Server
	 * @param Channel			Channelname
	 * @param Command			Nachricht, die übergeben wird
	 * @param targetServerName	Server(BungeeCord)
	 */
	public static void sendToServer(String Channel, String Command, ServerInfo targetServerName) {
		//Bestimmt Outputstream und DataOutputstream
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		// The payload is two writeUTF strings, Channel then Command. The receiving side must read
		// them in this order.
		DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
		try
		{
			dataOutputStream.writeUTF(Channel);
			dataOutputStream.writeUTF(Command);
			
			// Closed before the bytes are taken, so everything written is in the array.
			dataOutputStream.close();
			
			//Schickt Message an den anderen Server
			targetServerName.sendData("Inventory",byteArrayOutputStream.toByteArray());
			byteArrayOutputStream.close();
		} 
		catch (IOException ex) 
		{
			// On IOException the trace is only printed and nothing is sent.
			ex.printStackTrace();
		}
		
	}

	public static void sendToAllServers(String Channel, String Command) {
		//Bestimmt Outputstream und DataOutputstream
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
		try
		{
			dataOutputStream.writeUTF(Channel);
			dataOutputStream.writeUTF(Command);
			
			dataOutputStream.close();
			

       	 // Status is loaded once per call, not once per server.
       	 Configuration Status = ProxyPlugin.loadStatusConfig();
       	 
        	//Schickt Message an alle Server
	        ProxyServer.getInstance().getServers().values().stream().forEach(server -> {
	        	
	       	  // Every proxy server must map to a key in serversByConfigServer; otherwise Server is
	       	  // null here.
	       	  String ConfigServer = ServerManager.findServerKey(server.getName());
		       	 ServerConfig Server = ProxyPlugin.serversByConfigServer.get(ConfigServer);
	        	//Nur an Server, deren Status nicht 2 ist
	        	if(!Status.get(Server.getConfigServer()+".status").equals("2")) {
	        		// The same byte array is sent to every server whose status is not "2".
	        		server.sendData("Inventory",byteArrayOutputStream.toByteArray());
		        	if(ProxyPlugin.debugMode) System.out.println("PluginMessagingAlle: Inventory:"+Command);
	        	}
	        	
	        });
			byteArrayOutputStream.close();
		} 
		catch (IOException ex) 
		{
			ex.printStackTrace();
		}
		
	}
}
