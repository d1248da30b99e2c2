// Stand-in for the licensing library's response data (com.b.a.a.k), the signed answer details
// that come with a market answer. No member of it is called.
package com.b.a.a;

public class k
{
}
