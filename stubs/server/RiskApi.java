// Stand-in for the payment server's risk urls (part of server.PaymentServer).
package server;

class RiskApi {
    static void register(PaymentServer s) {
    }
}
