(function () {
    var base = #STARTBET, mult = #MULTIPLY, gain = #STOPGAIN, loss = #STOPLOSS, stake = base;
    function el(id) { return document.getElementById(id); }
    function shown(id) { return el(id).style.display != 'none'; }
    function satoshis(btc) { return Math.round(btc * 100000000); }
    function balance() { return satoshis(parseFloat(el('balance').innerHTML)); }
    var start = balance();
    function bet() {
        el('double_your_btc_payout_multiplier').value = '2';
        el('double_your_btc_stake').value = stake.toFixed(8);
        el('double_your_btc_bet_win').style.display = 'none';
        el('double_your_btc_bet_lose').style.display = 'none';
        el('double_your_btc_bet_hi_button').click();
        setTimeout(result, 500);
    }
    function stop(reason) {
        androidAppProxy.showMessage(reason);
        androidAppProxy.stopScript();
    }
    function result() {
        if (shown('double_your_btc_bet_win')) { stake = base; }
        else if (shown('double_your_btc_bet_lose')) { stake = stake * mult; }
        else { setTimeout(result, 500); return; }
        var now = balance();
        if (now - start >= satoshis(gain)) { stop('Stop after gain reached'); }
        else if (start - now >= satoshis(loss)) { stop('Stop after loss reached'); }
        else { bet(); }
    }
    bet();
})();
