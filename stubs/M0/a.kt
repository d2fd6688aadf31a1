// Stand-in for the store's corruption handler (M0)
package M0

class a(val produceNewData: (Any?) -> Any?)
