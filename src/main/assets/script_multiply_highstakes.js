(function () {
    var base = 0.00000010, stake = base;
    function el(id) { return document.getElementById(id); }
    function shown(id) { return el(id).style.display != 'none'; }
    function bet() {
        el('double_your_btc_payout_multiplier').value = '2';
        el('double_your_btc_stake').value = stake.toFixed(8);
        el('double_your_btc_bet_win').style.display = 'none';
        el('double_your_btc_bet_lose').style.display = 'none';
        el('double_your_btc_bet_hi_button').click();
        setTimeout(result, 500);
    }
    function result() {
        if (shown('double_your_btc_bet_win')) { stake = base; bet(); }
        else if (shown('double_your_btc_bet_lose')) { stake = stake * 2; bet(); }
        else { setTimeout(result, 500); }
    }
    bet();
})();
