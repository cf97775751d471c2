// Stand-in for the payment server's verify urls (part of server.PaymentServer).
package server;

class VerifyApi {
    static void register(PaymentServer s) {
    }
}
