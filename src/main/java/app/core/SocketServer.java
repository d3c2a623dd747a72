/*
 * Listens on a loopback TCP port, taken from the main config's socketport entry, and turns each
 * one-line message from a local client into a server status change. start accepts connections in
 * an endless loop and hands each socket to a ClientHandler on a 20-thread pool. The handler reads
 * one line, acknowledges it, closes the socket and then passes the line to handleMessage.
 */
package app.core;

import app.bungee.tools.Language;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SocketServer extends ProxyPlugin {

	/**
	 * Methode startet den Socket-Server und nimmt Client-Verbindungen entgegen
	 */
	public static void start() {

		console.sendMessage(Language.getMessage("socketserverstarted", ""));
		
	    ExecutorService pool = Executors.newFixedThreadPool(20);
	    int clientNumber = 0;
	    // Bound to the loopback address with a backlog of 50, so only processes on the same host
	    // can connect.
	    try (ServerSocket listener = new ServerSocket(Integer.parseInt(loadMainConfig().getString("socketport")), 50, InetAddress.getLoopbackAddress())) {
		      while (true) {
		        // clientNumber only numbers connections for the debug log and rises by one for
		        // each accepted socket.
		        pool.execute(new ClientHandler(listener.accept(), clientNumber++));
		      }
		    } catch (IOException e1) {
				e1.printStackTrace();
			}
	}
	
	private static class ClientHandler implements Runnable {

	    private Socket socket;
	    private int clientId;
	    
	    public ClientHandler(Socket socket, int clientNumber) {
	      this.socket = socket;
	      this.clientId = clientNumber;
	      if(debugMode) console.sendMessage("§eNeue Client #" + clientNumber + " verbunden in " + socket);
	    }

	    @Override
	    public void run() {
	      String Nachricht = "";
	      try {
	    	  
	        BufferedReader in = new BufferedReader(
	            new InputStreamReader(socket.getInputStream()));
	        PrintWriter out = new PrintWriter(socket.getOutputStream(), true);//Init Writer to send messages to the client
	        // Only the first line is read. It is null if the client closes without sending
	        // anything.
	        Nachricht = in.readLine();
	        
	        if(debugMode) console.sendMessage("§eNachricht vom Client: §9" + Nachricht + "");
	        
	        out.println("Message recieved!");

	      } catch (Exception e1) {
	    	  if(debugMode) console.sendMessage("§eFehler beim Client #" + clientId + "");
	      } finally {
	        try {
	          socket.close();
	        } catch (IOException e1) {
	        	
	        }
	        if(debugMode) console.sendMessage("§eVerbindung mit # "+ clientId + " geschlossen");
	        // Runs in finally, so it runs after errors too. Nachricht is then still "" if the read
	        // failed.
	        handleMessage(Nachricht);
	      }
	    }
	  }

	/**
	 * Methode zum Überprüfen der Nachricht
	 * @param nachricht Nachricht
	 */
	public static void handleMessage(String nachricht) {
		// Expects "key:value". Example: "Server3:2" passes the check when Server3 is a known
		// config key and calls handleStatusChange("Server3", "2"). A null message is ignored.
		if (nachricht != null && serversByConfigServer.containsKey(nachricht.split(":")[0]))
			ServerStatusHandler.handleStatusChange(nachricht.split(":")[0], nachricht.split(":")[1]);
	}
}
