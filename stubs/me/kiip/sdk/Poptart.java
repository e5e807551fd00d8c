// Stand-in for the Kiip rewards SDK, which is not served: a reward to show. The stand-in Kiip
// never hands one out.
package me.kiip.sdk;

public class Poptart {
}
