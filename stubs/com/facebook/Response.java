// Stand-in for the Facebook SDK's Graph API response; the game reads nothing from it.
package com.facebook;

public class Response {
}
