/*
 * The four operations the order detail screen can run against the server.
 */
package com.privovo.health;

enum OrderAction {
	View, Cancel, Order, Sms
}
