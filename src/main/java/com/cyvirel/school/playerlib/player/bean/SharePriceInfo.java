/*
 * Empty package-private class; PlayBean keeps share price info as a String.
 */
package com.cyvirel.school.playerlib.player.bean;

class SharePriceInfo {
}
