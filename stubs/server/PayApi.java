// Stand-in for the payment server's pay urls (part of server.PaymentServer).
package server;

class PayApi {
    static void register(PaymentServer s) {
    }
}
