// Plain stand-in for the Facebook SDK's GraphResponse: the type a Graph request reports (none is made here).
package com.facebook;

public class GraphResponse {
}
