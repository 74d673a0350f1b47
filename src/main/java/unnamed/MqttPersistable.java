/*
 * Implementers provide six methods that may each throw Paho's MqttPersistenceException; four of
 * them return int and two return byte arrays.
 */
package unnamed;

import org.eclipse.paho.client.mqttv3.MqttPersistenceException;

public interface MqttPersistable {
    int a() throws MqttPersistenceException;

    byte[] b() throws MqttPersistenceException;

    int c() throws MqttPersistenceException;

    byte[] d() throws MqttPersistenceException;

    int e() throws MqttPersistenceException;

    int f() throws MqttPersistenceException;
}
