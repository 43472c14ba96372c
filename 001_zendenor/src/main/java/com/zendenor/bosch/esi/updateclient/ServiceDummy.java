/*
 * Runs forever, printing two status lines every 5000 ms; an interrupt during sleep is printed and
 * the loop continues, so only ending the process stops it.
 */
package com.zendenor.bosch.esi.updateclient;

public class ServiceDummy {

	public static void main(String[] args) {
		System.out.println("The DDM Service starts running.");
		int sleepTime=5000;
		while(true){
			try{
				System.out.println("The DDM Service is alive.");	
				System.out.println("The DDM Service lays down to sleep now for " +sleepTime+" millis ...");
				Thread.sleep(sleepTime);
			}catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
